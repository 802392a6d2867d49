/*
 * Holds one numbered action for the actions list and renders it as HTML, with struck-through
 * italics once finished and bold text with an italic action while pending; the dialog argument is
 * not stored.
 */
package unnamed;

public final class ActionItem {
    public int index;
    public String action;
    public boolean finished;

    public ActionItem(ActionsDialog dialog, int index, String action, boolean finished) {
        this.index = index;
        this.action = action;
        this.finished = finished;
    }

    @Override
    public final String toString() {
        String str;

        if (this.finished) {
            str = String.format("<html><strike><i>%d. %s </i></strike></html>", this.index, this.action);
        } else {
            str = String.format("<html><b>%d. <i>%s</i> </b></html>", this.index, this.action);
        }

        return str;
    }
}
