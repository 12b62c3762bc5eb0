package unnamed;

public final class SoundFiles {
   public static final String[] soundFiles = new String[]{"background.mid", "confirm.wav", "boom.wav"};
   public static final int soundCount;

   static {
      soundCount = soundFiles.length;
   }
}
