/*
 * Copies one source entry into the target file at a fixed offset, compressing it with a Deflater
 * when level is above zero. run gets the target file, the source stream and, for level 6, a pooled
 * Deflater from TaskCallback, and hands them back in finally. Failures are not thrown. A written
 * length different from inputLength, a full disk and any other error each become a numeric code
 * sent to ErrorReporter.
 */
package com.tencent.yybsdk.apkpatch.task;

import com.tencent.yybsdk.apkpatch.stream.PatchStream;
import com.tencent.yybsdk.apkpatch.util.ThrowableUtils;

import java.io.RandomAccessFile;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;

public class DeflateTask extends PatchTask {

    public final byte level; //使用zlib压缩的level值
    public final int sourceId; //需要压缩的原始ID
    public final int offset; //压缩后数据保存的相对偏移
    public final int inputLength; //压缩后的数据大小
    public final int outputLength; //原始ID的数据大小

    public DeflateTask(int id, int off, int len, int theLength, byte theLevel) {
        this.sourceId = id;
        this.offset = off;
        this.inputLength = len;
        this.outputLength = theLength;
        this.level = theLevel;
    }

    @Override
    public void onProgress(int len) {
        int delta = len;
        ErrorReporter.reportProgress(delta);
    }

    @Override
    public void run() {
        PatchStream source = null;
        Deflater deflater = null;
        RandomAccessFile target = null;
        String util = "";
        int result;
        
        try {
            target = TaskCallback.acquireTargetFile();
            // Writes start at offset in the target; the source is limited to outputLength bytes of
            // entry sourceId.
            target.seek((long)offset);
            source = TaskCallback.acquireSourceStream();
            source.setEntryId(sourceId);
            source.setLength(outputLength);

            int len = 0;
            // The read buffer is min(inputLength, 8192) and the deflater stream's input buffer is
            // min(outputLength, 16384), each 128 when the length is zero; inputLength 20000 and
            // outputLength 5000 give 8192 and 5000.
            int in_len = inputLength;
            int max_len = 8192;
            if (in_len > max_len)
                in_len = max_len;
            if (in_len == 0)
                in_len = 128;
            max_len = 16384;
            int out_len = outputLength;
            if (out_len > max_len)
                out_len = max_len;
            if (out_len == 0)
                out_len = 128;
            byte[] buffer = new byte[in_len];

            if (level > 0) {
                // level 6 uses the shared deflater, other levels get their own
                if (level == 6)
                    deflater = TaskCallback.acquireDeflater();
                else
                    deflater = new Deflater(level, true);
                // Pulls source bytes through the deflater and writes each compressed chunk as soon
                // as it is produced.
                DeflaterInputStream ds = new DeflaterInputStream(source, deflater, out_len);
                int write_len = 0;
                while ((len = ds.read(buffer)) > 0) {
                    target.write(buffer, 0, len);
                    write_len += len;
                }
                // A size mismatch is reported as -48, but the bytes already written stay in the
                // file.
                if (write_len != inputLength) {
                    util = "deflateLen error:" + (int)level + "," + offset + "," + inputLength + "," + outputLength + "," + write_len;
                    ErrorReporter.reportError(-48, util);
                }
            } else {
                // A level of zero or below copies the entry bytes unchanged.
                while ((len = source.read(buffer)) > 0) {
                    target.write(buffer, 0, len);
                }
            }
        } catch (Throwable e) {
            // A message containing "No space" maps to -59 with an empty detail string; anything
            // else is -51 with the exception class and stack trace.
            if (e.getMessage() != null && e.getMessage().contains("No space")) {
                result = -59;
            } else {
                result = -51;
                util = "DeflateThreadError:" + e.getClass().getName() + " " + ThrowableUtils.getStackTrace(e);
            }
            ErrorReporter.reportError(result, util);
        } finally {
            try {
                if (source != null)
                    TaskCallback.releaseSourceStream(source);
                if (target != null)
                    TaskCallback.releaseTargetFile(target);
                if (deflater != null) {
                    // The shared level-6 deflater is reset before going back so the next task
                    // starts a new stream; a private one is ended to free it, and any release
                    // exception is swallowed.
                    if (level == 6) {
                        deflater.reset();
                        TaskCallback.releaseDeflater(deflater);
                    } else
                        deflater.end();
                }
            } catch (Throwable th) {
            }
        }
    }
}
