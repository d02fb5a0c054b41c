package unnamed;

import java.nio.ByteBuffer;

/**
 * Base class for table accessors reading from a {@link ByteBuffer}.
 */
public abstract class Table {
  public int tableOffset;
  public ByteBuffer buffer;
  public int vtableOffset;
  public int vtableLength;
  public StateHolder sharedState = StateHolder.getDefault();

  // Dereferences a table offset to an actual offset.
  public int indirect(int offset) {
    // The stored int is relative to its own position. An int of 20 at 100 resolves to 120.
    return offset + buffer.getInt(offset);
  }

  /**
   * Compute the offset of the field represented by {@code index} in vtable. Does bounds check and
   * returns 0 if field is out of vtable.
   *
   * @param index Offset of the field in vTable.
   */
  public int offset(int index) {
    // index is a byte position within the vtable. Fields beyond vtableLength return 0, meaning
    // absent.
    return (index < this.vtableLength) ? this.buffer.getShort(this.vtableOffset + index) : 0;
  }

  /**
   * A null buffer resets all three offsets to 0.
   */
  public void init(int table, ByteBuffer byteBuffer) {
    this.buffer = byteBuffer;
    if (byteBuffer != null) {
      this.tableOffset = table;
      // The int at the table is subtracted, not added. A table at 200 holding 12 has its vtable at
      // 188, whose first short is the vtable length.
      this.vtableOffset = table - byteBuffer.getInt(table);
      this.vtableLength = buffer.getShort(vtableOffset);
    } else {
      this.tableOffset = 0;
      this.vtableOffset = 0;
      this.vtableLength = 0;
    }
  }

  /**
   * Get the start position of the vector's data.
   *
   * @param offset The vector's metadata position in the buffer.
   */
  public int vector(int offset) {
    // offset is relative to the table. With tableOffset 40 and offset 8, an int of 16 at 48 puts
    // the length at 64 and the data at 68.
    offset += this.tableOffset;
    offset += this.buffer.getInt(offset);
    return offset + 4; // data starts after the length
  }

  /**
   * Get the length of a vector.
   *
   * @param offset The vector's metadata position in the buffer.
   */
  public int vectorLength(int offset) {
    int vectorOffset = offset + this.tableOffset;
    vectorOffset += this.buffer.getInt(vectorOffset);
    // Resolves the same way as vector() but returns the 4-byte length prefix.
    return this.buffer.getInt(vectorOffset);
  }
}
