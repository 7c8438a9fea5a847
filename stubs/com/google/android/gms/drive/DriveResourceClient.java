/*
 * Stand-in for Google Drive's DriveResourceClient (see Drive), and the drive itself: a root
 * folder, an app folder and the folders and files below them (title, parents, modified date,
 * contents), kept in memory for the process. Each call is answered at once through a completed
 * Task, failed when the item is missing or of the wrong kind. As on Drive, one folder may hold
 * several items of the same title, and an item whose last parent is deleted goes with it.
 * A test puts or changes remote items through these same calls.
 */
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class DriveResourceClient {

    private static class Item {
        final String title;
        final boolean folder;
        final Set<DriveId> parents;
        final Date modifiedDate;
        final byte[] contents;

        Item(String title, boolean folder, Set<DriveId> parents, Date modifiedDate, byte[] contents) {
            this.title = title;
            this.folder = folder;
            this.parents = parents;
            this.modifiedDate = modifiedDate;
            this.contents = contents;
        }
    }

    private final Map<DriveId, Item> items = new LinkedHashMap<>();
    private final DriveId rootFolder;
    private final DriveId appFolder;
    private long lastId;
    private long lastModified;

    DriveResourceClient() {
        rootFolder = add("My Drive", true, Collections.emptySet(), null);
        appFolder = add("App Folder", true, Collections.emptySet(), null);
    }

    public Task<DriveFolder> getRootFolder() {
        return Tasks.forResult(rootFolder.asDriveFolder());
    }

    public Task<DriveFolder> getAppFolder() {
        return Tasks.forResult(appFolder.asDriveFolder());
    }

    public Task<MetadataBuffer> listChildren(DriveFolder folder) {
        return answer(() -> {
            find(folder, true);
            List<Metadata> children = new ArrayList<>();
            for (DriveId id : items.keySet()) {
                if (items.get(id).parents.contains(folder.driveId)) {
                    children.add(metadataOf(id));
                }
            }
            return new MetadataBuffer(children);
        });
    }

    public Task<Metadata> getMetadata(DriveResource resource) {
        return answer(() -> {
            find(resource, null);
            return metadataOf(resource.driveId);
        });
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        return answer(() -> {
            find(parent, true);
            return add(changeSet.title, true, Collections.singleton(parent.driveId), null).asDriveFolder();
        });
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(new byte[0]));
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        return answer(() -> {
            find(parent, true);
            byte[] bytes = contents.written.toByteArray();
            return add(changeSet.title, false, Collections.singleton(parent.driveId), bytes).asDriveFile();
        });
    }

    public Task<DriveContents> openFile(DriveFile file, int mode) {
        // The mode is ignored in this stub; each open gives a fresh copy of the stored bytes, and
        // nothing written to those contents is ever stored.
        return answer(() -> new DriveContents(find(file, false).contents.clone()));
    }

    public Task<Void> discardContents(DriveContents contents) {
        // Does nothing in this stub, while Drive closes the contents so they can't be used again.
        return Tasks.forResult(null);
    }

    /**
     * Gives the item exactly these parents, each of which must be a folder.
     */
    public Task<Void> setParents(DriveResource resource, Set<DriveId> parents) {
        return answer(() -> {
            Item item = find(resource, null);
            for (DriveId parent : parents) {
                find(parent.asDriveResource(), true);
            }
            item.parents.clear();
            item.parents.addAll(parents);
            return null;
        });
    }

    public Task<Void> delete(DriveResource resource) {
        return answer(() -> {
            find(resource, null);
            if (resource.driveId.equals(rootFolder) || resource.driveId.equals(appFolder)) {
                throw new IllegalArgumentException("The root and app folders can not be deleted");
            }
            remove(resource.driveId);
            return null;
        });
    }

    private synchronized <T> Task<T> answer(Callable<T> call) {
        try {
            return Tasks.forResult(call.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * The item of the resource; folder says which kind it must be, null either kind.
     */
    private Item find(DriveResource resource, Boolean folder) throws FileNotFoundException {
        Item item = items.get(resource.driveId);
        if (item == null) {
            throw new FileNotFoundException("No drive item " + resource.driveId);
        }
        if (folder != null && item.folder != folder) {
            throw new IllegalArgumentException(resource.driveId + (folder ? " is not a folder" : " is not a file"));
        }
        return item;
    }

    private Metadata metadataOf(DriveId id) {
        Item item = items.get(id);
        return new Metadata(id, item.title, item.folder, item.modifiedDate);
    }

    /**
     * Modified dates rise with every new item, so of two items the later one is the newer.
     */
    private DriveId add(String title, boolean folder, Set<DriveId> parents, byte[] contents) {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        DriveId id = new DriveId(++lastId);
        items.put(id, new Item(title, folder, new HashSet<>(parents), new Date(lastModified), contents));
        return id;
    }

    private void remove(DriveId id) {
        items.remove(id);
        for (DriveId child : new ArrayList<>(items.keySet())) {
            Item item = items.get(child);
            if (item != null && item.parents.remove(id) && item.parents.isEmpty()) {
                remove(child);
            }
        }
    }
}
