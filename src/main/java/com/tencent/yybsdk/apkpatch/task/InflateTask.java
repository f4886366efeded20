/*
 * Restores one source entry into the target file at offset, inflating it when compressed is above
 * zero and copying it unchanged otherwise. File handles and the Inflater come from a FileResources
 * object, and progress and errors go to a TaskCallback. setResources and setCallback must
 * therefore be called before run or onProgress. Everything acquired is returned to resources in
 * finally, and errors go to callback.onError as codes instead of being thrown.
 */
package com.tencent.yybsdk.apkpatch.task;

import com.tencent.yybsdk.apkpatch.stream.PatchStream;
import com.tencent.yybsdk.apkpatch.util.ThrowableUtils;

import java.io.RandomAccessFile;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class InflateTask extends PatchTask {

    private final int id; //原始文件的ID
    private final byte compressed;    //标志文件是否压缩，大于0表示压缩
    private final int inputLength; //原始文件的压缩后长度
    private final int outputLength; //原始文件的原始长度
    private final int offset; //解压后数据写入目标文件的偏移
    private FileResources resources; //对象持有的文件资源句柄，同时记录了解压数据输出到哪个文件
    private TaskCallback callback; //记录进度和异常信息

    public InflateTask(int id, int off, byte compressed, int len, int theLength) {
        this.id = id;
        this.offset = off;
        this.compressed = compressed;
        this.inputLength = len;
        this.outputLength = theLength;
    }

    @Override
    public void onProgress(final int progress) {
        // Needs setCallback to have been called first; otherwise callback is null here.
        callback.onProgress(progress);
    }

    @Override
    public void setResources(FileResources files) {
        resources = files;
    }

    @Override
    public void setCallback(TaskCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        PatchStream source = null;
        Inflater inflater = null;
        RandomAccessFile target = null;
        int len = 0;
        int out_len = 0;
        
        try {
            target = resources.acquireTargetFile();
            target.seek((long)offset);
            source = resources.acquireSourceStream();
            source.setEntryId(id);
            // The source is limited to inputLength bytes, the compressed size of entry id.
            source.setLength(inputLength);

            // The output buffer is min(outputLength, 8192) and the inflater stream's input buffer
            // is min(inputLength, 8192), each 128 when the length is zero; outputLength 100000 and
            // inputLength 0 give 8192 and 128.
            int max_len = 8192;
            len = outputLength;
            if (len > max_len)
                len = max_len;
            out_len = inputLength;
            if (out_len > max_len)
                out_len = max_len;
            if (len == 0)
                len = 128;
            if (out_len == 0)
                out_len = 128;
            byte[] buffer = new byte[len];
            if (compressed > 0) {
                inflater = resources.acquireInflater();
                InflaterInputStream is = new InflaterInputStream(source, inflater, out_len);
                int write_len = 0;
                while ((len = is.read(buffer)) > 0) {
                    target.write(buffer, 0, len);
                    write_len += len;
                }
                // The written bytes are checked against the original length; a mismatch is
                // reported as -49 but is not undone.
                if (write_len != outputLength) {
                    String resultBuilder2 = "inflateLen error:" + id + "," + inputLength + "," + outputLength + "," + write_len;
                    callback.onError(-49, resultBuilder2);
                }
            } else {
                // Uncompressed entries are copied exactly as read.
                while ((len = source.read(buffer)) > 0) {
                    target.write(buffer, 0, len);
                }
            }
        } catch (Throwable e) {
            String util = "";
            // len is reused as the error code: -59 with no detail when the message mentions "No
            // space", otherwise -50 with the id, lengths, exception class and stack trace.
            if (e.getMessage() != null && e.getMessage().contains("No space")) {
                len = -59;
            } else {
                len = -50;
                util = "InflateError:" + id + "," + inputLength + "," + outputLength + ","
                             + e.getClass().getName() + " " + ThrowableUtils.getStackTrace(e);
            }
            e.printStackTrace();
            callback.onError(len, util);
        } finally {
            try {
                if (source != null)
                    resources.releaseSourceStream(source);
                if (target != null)
                    resources.releaseTargetFile(target);
                if (inflater != null) {
                    // The inflater is reset before release so its next user starts a new stream;
                    // exceptions during release are swallowed.
                    inflater.reset();
                    resources.releaseInflater(inflater);
                }
            } catch (Throwable th) {
            }
        }
    }
}
