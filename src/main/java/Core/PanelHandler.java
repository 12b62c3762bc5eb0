package Core;

/** Told by a ScrollPanel where its visible part now lies. */
public interface PanelHandler {
    /**
     * ScrollPanel passes panelId 0 and its offset each time the offset moves.
     */
    void setViewport(int panelId, int x, int y, int w, int h, int scrollY);
}
