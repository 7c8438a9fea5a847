/*
 * Stand-in for Google Drive's DriveContents (see Drive): the bytes of a file opened for reading,
 * or of a new file being written.
 */
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    private final byte[] read;
    final ByteArrayOutputStream written = new ByteArrayOutputStream();

    DriveContents(byte[] read) {
        this.read = read;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(read);
    }

    /**
     * Given in any mode here, while Drive refuses the output stream of contents opened read-only.
     */
    public OutputStream getOutputStream() {
        return written;
    }
}
