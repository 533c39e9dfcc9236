// Stand-in for io.microshow.rxffmpeg.RxFFmpegInvoke (RxFFmpeg, a native ffmpeg build, not served).
// There is no transcoder here: runCommand writes the command's output file (its last argument) as
// a copy of its input (the argument after -i), reporting progress as it copies, then finish. It
// runs on the calling thread, as the real call does.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private volatile boolean mExit;

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public int runCommand(String[] command, IFFmpegListener listener) {
        mExit = false;
        String input = null;
        for (int i = 0; i + 1 < command.length; i++) {
            if ("-i".equals(command[i])) {
                input = command[i + 1];
            }
        }
        String output = command.length == 0 ? null : command[command.length - 1];
        if (input == null || output == null || output.equals(input) || !new File(input).isFile()) {
            if (listener != null) {
                listener.onError("no input file or no output file: " + input + " -> " + output);
            }
            return 1;
        }
        File in = new File(input);
        File out = new File(output);
        long start = System.currentTimeMillis();
        long total = Math.max(1, in.length());
        long done = 0;
        int reported = -1;
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = is.read(buffer)) > 0) {
                if (mExit) {
                    break;
                }
                os.write(buffer, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (progress != reported && listener != null) {
                    reported = progress;
                    listener.onProgress(progress, System.currentTimeMillis() - start);
                }
            }
        } catch (Exception e) {
            out.delete();
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
            return 1;
        }
        if (mExit) {
            out.delete();
            if (listener != null) {
                listener.onCancel();
            }
            return 1;
        }
        if (listener != null) {
            listener.onFinish();
        }
        return 0;
    }

    /** Stops the command that is running; it reports onCancel. */
    public void exit() {
        mExit = true;
    }

    public void onDestroy() {
        mExit = true;
    }
}
