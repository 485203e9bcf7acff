package com.galrero.commutils.strbuf;

/**
 * 字节数组的读写，数值按小端序存放。
 */
public class PbByteBuffer {

	public static short getShort(byte[] buf, int offset) {
		return (short) ((buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8));
	}

	public static void putShort(byte[] buf, int offset, short value) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
	}

	/**
	 * 从 src 的 srcOffset 处取 len 个字节放到 dst 的 dstOffset 处。
	 */
	public static void getBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int len) {
		System.arraycopy(src, srcOffset, dst, dstOffset, len);
	}

	/**
	 * 把 src 的 srcOffset 起 len 个字节写到 dst 的 dstOffset 处。
	 */
	public static void putBytes(byte[] dst, int dstOffset, byte[] src, int srcOffset, int len) {
		System.arraycopy(src, srcOffset, dst, dstOffset, len);
	}
}
