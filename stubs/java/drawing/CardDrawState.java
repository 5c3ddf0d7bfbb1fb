// Stand-in for the scanning library's state of a drawn card frame: its progress and the orientation it is drawn for.
package drawing;

import orientation.Orientation;

public class CardDrawState {
    private final float progress;
    private Orientation orientation;

    public CardDrawState(float progress, Orientation orientation) {
        this.progress = progress;
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
