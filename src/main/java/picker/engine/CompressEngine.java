package picker.engine;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.engine.CompressFileEngine;

import picker.select.PictureChooser;

/** Compresses picked pictures: PictureSelector's compress engine, and the system picker's path that hands in the chooser. */
public interface CompressEngine extends CompressFileEngine {
    void onStartCompress(FragmentActivity activity, PictureChooser chooser);
}
