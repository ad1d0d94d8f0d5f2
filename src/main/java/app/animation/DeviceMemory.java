/*
 * Lazily created, process-wide holder of total device memory, read once through FileUtil. The
 * volatile field with double-checked locking builds a single instance across threads.
 */
package app.animation;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;

public class DeviceMemory {
	private final long totalMemory;

	private DeviceMemory() {
		totalMemory = FileUtil.getTotalMemory(AppContextHolder.getInstance().getContext());
	}

	private static volatile DeviceMemory instance;

	public static DeviceMemory getInstance() {
		if (instance == null) {
			synchronized (DeviceMemory.class) {
				if (instance == null) {
					instance = new DeviceMemory();
				}
			}
		}
		return instance;
	}

	public boolean isHighMemory() {
		return totalMemory > 2L * 1024 * 1024 * 1024;
	}
}
