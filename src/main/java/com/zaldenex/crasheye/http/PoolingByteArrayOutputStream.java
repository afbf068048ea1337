/*
 * Collects written bytes in arrays borrowed from a shared ByteArrayPool. The constructor borrows a
 * 256-byte array, and each write first calls expand to grow it. close hands the current array back
 * and sets it to null, so no write may follow close.
 */
package com.zaldenex.crasheye.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteArrayOutputStream that takes its buffers from a ByteArrayPool and gives them back when it
 * grows or is closed.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
  private static final int DEFAULT_SIZE = 256;

  private final ByteArrayPool mPool;

  public PoolingByteArrayOutputStream(ByteArrayPool pool) {
    mPool = pool;
    buf = mPool.getBuf(DEFAULT_SIZE);
  }

  @Override
  public void close() throws IOException {
    mPool.returnBuf(buf);
    buf = null;
    super.close();
  }

  private void expand(int i) {
    if (count + i <= buf.length) {
      return;
    }
    // Asks for twice the needed size, so a run of small writes rarely copies; 250 bytes held plus
    // a 10-byte write asks for 520. The pool may return an even larger array.
    byte[] newbuf = mPool.getBuf((count + i) * 2);
    System.arraycopy(buf, 0, newbuf, 0, count);
    // The outgrown array goes back to the pool only after its count bytes have been copied out.
    mPool.returnBuf(buf);
    buf = newbuf;
  }

  @Override
  public synchronized void write(byte[] buffer, int offset, int len) {
    expand(len);
    super.write(buffer, offset, len);
  }

  @Override
  public synchronized void write(int oneByte) {
    expand(1);
    super.write(oneByte);
  }
}
