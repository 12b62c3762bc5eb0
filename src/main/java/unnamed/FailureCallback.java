package unnamed;

final class FailureCallback implements Core.Action {
   private NameEntryScreen screen;

   FailureCallback(NameEntryScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      NameEntryScreen.showMessageFor(this.screen, this.screen.failureMessage);
   }
}
