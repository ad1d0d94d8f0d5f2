/*
 * Destination for one encoded image: callers open a stream, write into it, then call finish with
 * the outcome.
 */
package com.prisario.photoeditor.manager.save;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputTarget {

    /**
     * 打开写入流。返回 null 表示无法写入。
     */
    OutputStream openStream() throws FileNotFoundException;

    /**
     * 写入完成后回调。success=true 表示写入成功；false 表示写入失败/取消，可清理资源（如删除半成品）。
     */
    void finish(OutputStream stream, boolean success);
}
