package unnamed;

final class SubmitAction implements Core.Action {
   private NameEntryScreen screen;

   SubmitAction(NameEntryScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      NameEntryScreen.submitNameFor(this.screen);
      NameEntryScreen.sendScoreFor(this.screen);
   }
}
