package unnamed;

final class ExitAction implements Core.Action {
   private NameEntryScreen screen;

   ExitAction(NameEntryScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      NameEntryScreen.exitToMenu(this.screen, (short)2);
   }
}
