/*
 * Pairs remote items with local items of equal title for the sync. Subclasses supply each local
 * item's title.
 */
package com.lanrelor.ngallery.sync.drive;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs remote items with local ones of the same title. Every remote and every local item is in
 * exactly one pair; one without a counterpart is paired with null. Each pair is handed to the
 * callback, and the tasks it returns are collected in order.
 */
public abstract class TitleMatcher<T> {

    public interface PairCallback<T> {
        Task<Void> onPair(Metadata remote, T local);
    }

    abstract String titleOf(T local);

    public List<Task<Void>> match(List<Metadata> remotes, List<T> locals, PairCallback<T> callback) {
        // Works on a copy, so the caller's list is untouched and a local item that is already
        // paired cannot be paired again.
        List<T> unmatched = new ArrayList<>(locals);
        List<Task<Void>> tasks = new ArrayList<>();
        for (Metadata remote : remotes) {
            T local = null;
            for (T candidate : unmatched) {
                // The match is exact and case-sensitive. When two local items share a title, the
                // first in list order is taken, and the second waits for another remote or ends up
                // paired with null.
                if (titleOf(candidate).equals(remote.getTitle())) {
                    local = candidate;
                    break;
                }
            }
            if (local != null) {
                unmatched.remove(local);
            }
            // A remote item with no match is still passed to the callback, with local set to null.
            tasks.add(callback.onPair(remote, local));
        }
        // For example, remotes a and b with locals b and c give the pairs (a, null), (b, b) and
        // (null, c), in that order.
        for (T local : unmatched) {
            tasks.add(callback.onPair(null, local));
        }
        return tasks;
    }
}
