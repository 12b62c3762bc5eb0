package unnamed;

final class SuccessCallback implements Core.Action {
   private NameEntryScreen screen;

   SuccessCallback(NameEntryScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      NameEntryScreen.showMessageFor(this.screen, this.screen.successMessage);
   }
}
