package com.zaldenex.crasheye.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps returned byte buffers for reuse, up to sizeLimit bytes in all; the least recently returned
 * buffers are dropped first.
 */
public class ByteArrayPool {
  private final List<byte[]> mBuffersByLastUse = new LinkedList<byte[]>();
  /**
   * Kept sorted by length, so getBuf hands out the smallest buffer that fits.
   */
  private final List<byte[]> mBuffersBySize = new ArrayList<byte[]>(64);
  private final int mSizeLimit;
  private int mCurrentSize = 0;

  private static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
    @Override
    public int compare(byte[] lhs, byte[] rhs) {
      // Array lengths are never negative, so this subtraction cannot overflow.
      return lhs.length - rhs.length;
    }
  };

  public ByteArrayPool(int sizeLimit) {
    mSizeLimit = sizeLimit;
  }

  /**
   * A pooled buffer of at least len bytes, or a new one when none fits.
   */
  public synchronized byte[] getBuf(int len) {
    for (int i = 0; i < mBuffersBySize.size(); i++) {
      byte[] buf = mBuffersBySize.get(i);
      if (buf.length >= len) {
        mCurrentSize -= buf.length;
        mBuffersBySize.remove(i);
        // It must leave the by-last-use list as well, or a later eviction would subtract its
        // length a second time.
        mBuffersByLastUse.remove(buf);
        return buf;
      }
    }
    return new byte[len];
  }

  public synchronized void returnBuf(byte[] buf) {
    // A buffer larger than the whole limit is never kept.
    if (buf == null || buf.length > mSizeLimit) {
      return;
    }
    mBuffersByLastUse.add(buf);
    int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
    if (pos < 0) {
      // binarySearch returns minus the insertion point minus one when no buffer of equal length is
      // present.
      pos = -pos - 1;
    }
    mBuffersBySize.add(pos, buf);
    mCurrentSize += buf.length;
    // Oldest returned buffers go first: with a limit of 4096, returning 3000 bytes and then 2000
    // bytes drops the 3000-byte buffer.
    while (mCurrentSize > mSizeLimit) {
      byte[] old = mBuffersByLastUse.remove(0);
      mBuffersBySize.remove(old);
      mCurrentSize -= old.length;
    }
  }
}
