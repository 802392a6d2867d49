package unnamed;

import STAM.Dokument;

/**
 * Confirms that an action of the checklist was done, with the operator's optional description;
 * the owner marks the action finished (102) once the reaction is stored.
 */
public final class DetailsDialog extends CommentDialog
{
    public DetailsDialog(ActionsDialog parent, boolean modal, Dokument document, ActionRequest request)
    {
        // Passes the "wykonaj" text key and the finished state 102 to CommentDialog.
        super(parent, modal, document, request, "wykonaj", 102);
    }
}
