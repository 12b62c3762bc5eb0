package unnamed;

final class FailureCallback implements Core.Action {
   private NameEntryScreen screen;

   FailureCallback(NameEntryScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      NameEntryScreen.showMessageFor(this.screen, this.screen.fallbackName);
   }
}
