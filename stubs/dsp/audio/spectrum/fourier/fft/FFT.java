// Stand-in for the FFT class of an outside DSP library (dsp.audio.spectrum.fourier.fft) that no
// registry serves. Only the members the framework's SoundMeter/RecordingTask call: an in-place
// forward transform of n interleaved complex values, handed on to JTransforms.
package dsp.audio.spectrum.fourier.fft;

import org.jtransforms.fft.FloatFFT_1D;

public class FFT {

    private final FloatFFT_1D fft;

    /**
     * @param n number of complex points; any size, not only powers of two.
     */
    public FFT(int n) {
        this.fft = new FloatFFT_1D(n);
    }

    /**
     * Forward transform in place. data holds n complex values as re0, im0, re1, im1, ... and
     * afterwards holds the n complex bins in the same layout.
     */
    public void forward(float[] data) {
        fft.complexForward(data);
    }
}
