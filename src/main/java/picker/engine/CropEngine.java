package picker.engine;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.engine.CropFileEngine;

import java.util.List;

import picker.select.PictureChooser;

/** Crops picked pictures: PictureSelector's crop engine, and the system picker's path that hands in the chooser. */
public interface CropEngine extends CropFileEngine {
    void setChooser(PictureChooser chooser);

    void onStartCrop(FragmentActivity activity, List<? extends Uri> list);
}
