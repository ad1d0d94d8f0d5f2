/*
 * Wraps an input stream to read fixed-size integers in a settable byte order and to track how many
 * bytes have been consumed. Every read and skip goes through the overridden methods, which add to
 * bytesRead. skipTo() uses that count to move to an absolute offset. Multi-byte reads fill an
 * 8-byte scratch array that a ByteBuffer wraps, so setByteOrder() affects every readInt() and
 * readShort() that follows.
 */
package com.prisario.camerapro.exif;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

class ByteOrderedInputStream extends FilterInputStream {

    private final ByteBuffer buffer;
    private final byte[] scratch;
    /**
     * Bytes consumed so far, used as the absolute position. It is an int, so positions past
     * Integer.MAX_VALUE wrap.
     */
    private int bytesRead;

    protected ByteOrderedInputStream(InputStream in) {
        super(in);
        this.bytesRead = 0;
        this.scratch = new byte[8];
        this.buffer = ByteBuffer.wrap(this.scratch);
    }

    public long readUnsignedInt() throws IOException {
        // Widens without sign extension. For example, an int of -1 becomes 4294967295.
        return ((long) readInt()) & 4294967295L;
    }

    public int readUnsignedShort() throws IOException {
        return readShort() & 65535;
    }

    public void setByteOrder(ByteOrder byteOrder) {
        this.buffer.order(byteOrder);
    }

    public void skipFully(long n) throws IOException {
        if (skip(n) != n) {
            throw new EOFException();
        }
    }

    public void skipTo(long position) throws IOException {
        // Skips forward from the current position. A target behind the current position gives a
        // negative count.
        skipFully(position - ((long) this.bytesRead));
    }

    public ByteOrder getByteOrder() {
        return this.buffer.order();
    }

    @Override
    public int read() throws IOException {
        int result = this.in.read();
        this.bytesRead += result >= 0 ? 1 : 0;
        return result;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int result = this.in.read(b);
        this.bytesRead += result >= 0 ? result : 0;
        return result;
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        int result = this.in.read(b, offset, length);
        this.bytesRead += result >= 0 ? result : 0;
        return result;
    }

    public int getPosition() {
        return this.bytesRead;
    }

    @Override
    public long skip(long n) throws IOException {
        long result = this.in.skip(n);
        // Adds the number of bytes actually skipped, which may be fewer than requested.
        this.bytesRead = (int) (((long) this.bytesRead) + result);
        return result;
    }

    public int readInt() throws IOException {
        // Rewinding resets the buffer position to 0 so getInt() reads the 4 bytes just placed in
        // scratch, in the current byte order.
        readExactly(this.scratch, 0, 4);
        ((Buffer) this.buffer).rewind();
        return this.buffer.getInt();
    }

    public void readFully(byte[] buffer) throws IOException {
        readExactly(buffer, 0, buffer.length);
    }

    public void readExactly(byte[] buffer, int offset, int length) throws IOException {
        // Makes one read call and throws EOFException if that call returns fewer bytes than
        // requested, including -1 at end of stream.
        if (read(buffer, offset, length) != length) {
            throw new EOFException();
        }
    }

    public short readShort() throws IOException {
        readExactly(this.scratch, 0, 2);
        ((Buffer) this.buffer).rewind();
        return this.buffer.getShort();
    }

    public String readString(int n, Charset ascii) throws IOException {
        byte[] buf = new byte[n];
        readFully(buf);
        return new String(buf, ascii);
    }
}
