/*
 * Holds rows, cast to RowTable, in a list that can be searched with a filter array and edited
 * through a queue of deferred changes. The find methods test each row with RowTable.matches
 * against filterValues. The With variants swap in a criterion for one search and then restore the
 * previous filter. queueChange records (newRow, oldRow) pairs, and applyPending, triggered by
 * handleFlag code 100, applies them oldest first. Each applied change notifies the registered
 * refresh target.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Vector;

public final class NoteList extends java.util.ArrayList implements MessageHandler {
    private ArrayList pendingChanges = new ArrayList();
    private MessageHandler refreshTarget = null;
    private int refreshCode = -1;
    /**
     * When this is null, findFirstMatch returns null and findAllMatches returns an empty Vector
     * without looking at any row.
     */
    public Object[] filterValues;

    public final Object findFirstMatch() {
        RowTable row = null;

        if (filterValues != null) {
            for (int i = 0; i < size(); i++) {
                // Every element must be a RowTable, or this cast throws ClassCastException.
                row = (RowTable) get(i);
                if (row.matches(filterValues)) {
                    return (row);
                }
            }
        }

        return (null);
    }

    public final Vector findAllMatches() {
        Vector list = new Vector();
        RowTable row;

        if (filterValues != null) {
            for (int i = 0; i < size(); i++) {
                row = (RowTable) get(i);
                if (row.matches(filterValues)) {
                    list.add(row);
                }
            }
        }

        return (list);
    }

    public final Object findFirstWith(Object[] criterion) {
        Object[] original = filterValues;
        Object result;

        filterValues = criterion;
        result = findFirstMatch();
        filterValues = original;

        return (result);
    }

    /**
     * Varargs, so findAllWith("x") searches with the one-element filter {"x"}.
     */
    public final Vector findAllWith(Object... criterion) {
        Object[] original = filterValues;
        Vector result;

        filterValues = criterion;
        result = findAllMatches();
        filterValues = original;

        return (result);
    }

    public final void addAllFrom(NoteList source) {
        for (int i = 0; i < source.size(); i++) {
            add(source.get(i));
        }
    }

    /**
     * Runs findAllMatches once per key with a one-element filter and concatenates the results. A
     * row matching two keys therefore appears twice. Afterwards filterValues holds the last key's
     * array, or is unchanged when keys is empty.
     */
    public final Vector collectMatches(Vector keys) {
        Vector collected = new Vector();

        for (int i = 0; i < keys.size(); i++) {
            filterValues = new Object[]{keys.get(i)};
            collected.addAll(findAllMatches());
        }

        return (collected);
    }

    public final void set(Object newRow, Object oldRow) {
        // Replaces the first element equal to oldRow. If oldRow is absent, indexOf gives -1 and
        // ArrayList.set throws IndexOutOfBoundsException.
        int i = indexOf(oldRow);
        super.set(i, newRow);
    }

    public final void queueChange(Object newRow, Object oldRow) {
        Object[] command = {newRow, oldRow};
        pendingChanges.add(command);
    }

    public final void applyPending(boolean clear) {
        Object[] command;

        // Passing true discards every queued change, so nothing is applied.
        if (clear) {
            pendingChanges.clear();
        }

        // Each change is removed only after it has been applied. Changes queued during a refresh
        // are appended to the end and handled in the same loop.
        while (pendingChanges.size() > 0) {
            command = (Object[]) pendingChanges.get(0);
            applyChange(command[0], command[1]);
            pendingChanges.remove(0);
        }
    }

    private void applyChange(Object newRow, Object oldRow) {
        // (null, row) removes row; (row, null) appends row; (row, old) replaces old; (null, null)
        // empties the whole list. Three queued changes therefore produce three refresh
        // notifications.
        if (newRow == null && oldRow != null) {
            remove(oldRow);
        } else if (oldRow == null && newRow != null) {
            add(newRow);
        } else if (oldRow != null && newRow != null) {
            set(newRow, oldRow);
        } else {
            clear();
        }

        notifyRefresh();
    }

    private void notifyRefresh() {
        boolean handled;
        String message;

        // A code of -1 means no target is registered. A target that returns false from handleFlag
        // gets an error dialog naming the code and the target.
        if (refreshTarget != null && refreshCode != -1) {
            handled = refreshTarget.handleFlag(refreshCode, false);

            if (!handled) {
                message = String.format("Brak metody refresh: %d w \n %s",
                        refreshCode, refreshTarget.toString());
                Dialogs.showMessage(null, "Błąd", message, 10);
            }
        }
    }

    public final void setRefreshTarget(MessageHandler target, int code) {
        refreshTarget = target;
        refreshCode = code;
    }

    public final boolean handleStrings(int mode, String[] record) {
        return (false);
    }

    public final boolean handleBytes(int mode, byte[] data, Object argument) {
        return (false);
    }

    public final boolean handleVector(int mode, Vector data) {
        return (false);
    }

    public final boolean handleFlag(int mode, boolean change) {
        // Only code 100 is handled; its boolean argument becomes applyPending's clear flag.
        switch (mode) {
            case 100:
                applyPending(change);
                return (true);
        }

        return (false);
    }

    public final boolean handleObjects(int mode, Object[] data) {
        return (false);
    }
}
