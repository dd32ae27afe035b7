// Stand-in for EpMedia's editor (not served): the mix is done by Debian's ffmpeg binary.
package VideoHandle;

import java.io.IOException;

public class EpEditor {

    /**
     * Writes out as the video stream of videoin with its sound at videoVolume mixed with audioin at
     * audioVolume, as long as the video. Blocks until done.
     */
    public static void music(String videoin, String audioin, String output, float videoVolume, float audioVolume,
                             OnEditorListener onEditorListener) {
        // Runs an ffmpeg found on the PATH and fails without one, where EpMedia's editor uses its
        // own bundled FFmpeg library.
        ProcessBuilder ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", videoin, "-i", audioin,
                "-filter_complex", "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + audioVolume
                + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]",
                "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", output)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT);
        boolean ok;
        try {
            ok = ffmpeg.start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            ok = false;
        }
        if (ok) {
            onEditorListener.onSuccess();
        } else {
            onEditorListener.onFailure();
        }
    }
}
