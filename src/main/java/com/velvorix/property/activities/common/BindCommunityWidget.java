/*
 * Inflates view_bind_community into itself and switches between the code layout and the proof
 * layout as the radio group changes. Its buttons start nothing themselves. onClick passes a
 * request code, and for the camera a fresh file uri, to the ImageSourceListener. The host screen
 * starts the source and passes the result back to handleActivityResult with the same code. That
 * method fills the code field or appends a photo to one of two lists, each shown by its own grid
 * adapter. validateInput checks the community and the chosen mode's inputs, and the getters hand
 * the values to whoever sends the form.
 */
package com.velvorix.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.adapters.PhotoGridAdapter;
import com.velvorix.property.common.CommunityToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定小区的表单, for the current community: binding by the house's validation code (typed or
 * scanned), or by photos of the house certificate and the ID card (from the camera or the gallery).
 * The screen starts the sources for it and hands their results back to handleActivityResult.
 */
public class BindCommunityWidget extends LinearLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /** Starts a source; its result comes back to handleActivityResult with the same request code. */
    public interface ImageSourceListener {
        void scanImage(int requestCode);

        void camera(int requestCode, Uri uri);

        void images(int requestCode);
    }

    /** The binding type changed: id is btn_binding_estate or btn_prove_estate. */
    public interface TypeChangeListener {
        void onChanged(int id);
    }

    /** The scanner's result extra (the scanned text). */
    private static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * The five codes are distinct, so a result tells handleActivityResult both its source and, for
     * photos, which list to add to.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_HOUSE_CAMERA = 2;
    private static final int REQUEST_HOUSE_IMAGES = 3;
    private static final int REQUEST_ID_CARD_CAMERA = 4;
    private static final int REQUEST_ID_CARD_IMAGES = 5;

    private final RadioButton radioButtonProve;
    private final RadioGroup typeGroup;
    private final View codeLayout;
    private final View proveLayout;
    private final EditText codeEdit;
    /**
     * These lists are shared with the adapters and returned by the getters. Any change must be
     * followed by notifyDataSetChanged on the matching adapter, as addPhoto does.
     */
    private final List<PhotoGridAdapter.PhotoItem> houseCerPhotos = new ArrayList<>();
    private final List<PhotoGridAdapter.PhotoItem> idCardPhotos = new ArrayList<>();
    private final PhotoGridAdapter houseCerAdapter;
    private final PhotoGridAdapter idCardAdapter;
    /**
     * Null until setListener is called; until then onClick ignores taps.
     */
    private ImageSourceListener listener;
    private TypeChangeListener changeListener;

    public BindCommunityWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's views, so the findViewById calls
        // below find them.
        inflate(context, R.layout.view_bind_community, this);
        typeGroup = (RadioGroup) findViewById(R.id.group_bind_type);
        radioButtonProve = (RadioButton) findViewById(R.id.btn_prove_estate);
        codeLayout = findViewById(R.id.layout_bind_code);
        proveLayout = findViewById(R.id.layout_bind_prove);
        codeEdit = (EditText) findViewById(R.id.edit_house_code);
        houseCerAdapter = new PhotoGridAdapter(context, houseCerPhotos);
        idCardAdapter = new PhotoGridAdapter(context, idCardPhotos);
        ((GridView) findViewById(R.id.grid_house_cer)).setAdapter(houseCerAdapter);
        ((GridView) findViewById(R.id.grid_id_card)).setAdapter(idCardAdapter);
        // The name is read once here, so a community changed later is not reflected in this label.
        CommunityToken community = VelvoRixApplication.getInstance().getCurrentCommunity();
        ((TextView) findViewById(R.id.text_bind_community)).setText(community == null ? "" : community.getName());
        typeGroup.setOnCheckedChangeListener(this);
        // One listener serves all five buttons; onClick tells them apart by id.
        for (int id : new int[] {R.id.btn_scan, R.id.btn_house_camera, R.id.btn_house_images,
                R.id.btn_id_card_camera, R.id.btn_id_card_images}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(ImageSourceListener listener) {
        this.listener = listener;
    }

    public void setChangeListener(TypeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * @return 1 for binding by code, 2 for binding by certificate
     */
    public int getType() {
        // Any other id, including -1 when nothing is checked, counts as binding by code.
        return typeGroup.getCheckedRadioButtonId() == R.id.btn_prove_estate ? 2 : 1;
    }

    public RadioButton getRadioButtonProve() {
        return radioButtonProve;
    }

    /**
     * @return the current community's id, or null when there is none
     */
    public String getCommunityId() {
        // Read fresh on each call, unlike the label set in the constructor.
        CommunityToken community = VelvoRixApplication.getInstance().getCurrentCommunity();
        return community == null ? null : community.getCommunityId();
    }

    public String getHouseValidateCode() {
        // Trimmed, so a code of only spaces counts as empty in validateInput.
        return codeEdit.getText().toString().trim();
    }

    public List<PhotoGridAdapter.PhotoItem> getHousecerPhotos() {
        return houseCerPhotos;
    }

    public List<PhotoGridAdapter.PhotoItem> getIdCardPhotos() {
        return idCardPhotos;
    }

    /**
     * @return whether the form can be sent; if not, a toast says what is missing
     */
    public boolean validateInput() {
        // Zero means no error; otherwise this holds a string resource id. Only the first failing
        // check is reported: with no community and an empty code, the toast shows only
        // bind_error_community.
        int error = 0;
        if (getCommunityId() == null) {
            error = R.string.bind_error_community;
        } else if (getType() == 1 && TextUtils.isEmpty(getHouseValidateCode())) {
            error = R.string.bind_error_code;
        } else if (getType() == 2 && (houseCerPhotos.isEmpty() || idCardPhotos.isEmpty())) {
            // Certificate binding needs at least one photo in each of the two lists.
            error = R.string.bind_error_photos;
        }
        if (error != 0) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
        return error == 0;
    }

    /**
     * A source's result: the scanned code, a camera photo ("temp_path") or a picked image (its uri).
     */
    public void handleActivityResult(int requestCode, Intent data) {
        // data is read without a null check in every handled case, so it must not be null. Unknown
        // request codes are ignored.
        switch (requestCode) {
            case REQUEST_SCAN:
                codeEdit.setText(data.getStringExtra(SCAN_RESULT));
                break;
            case REQUEST_HOUSE_CAMERA:
            case REQUEST_ID_CARD_CAMERA:
                // The photo path comes from the "temp_path" extra, not from the uri that onClick
                // handed to camera.
                addPhoto(requestCode == REQUEST_HOUSE_CAMERA, data.getStringExtra("temp_path"));
                break;
            case REQUEST_HOUSE_IMAGES:
            case REQUEST_ID_CARD_IMAGES:
                // A pick without a uri adds nothing.
                if (data.getData() != null) {
                    // copyPicked returns null when copying fails, and addPhoto ignores a null
                    // path.
                    addPhoto(requestCode == REQUEST_HOUSE_IMAGES, copyPicked(data.getData()));
                }
                break;
        }
    }

    private void addPhoto(boolean houseCer, String path) {
        // A null path or a path with no file behind it adds no photo.
        if (path == null || !new File(path).exists()) {
            return;
        }
        (houseCer ? houseCerPhotos : idCardPhotos).add(new PhotoGridAdapter.PhotoItem(path));
        (houseCer ? houseCerAdapter : idCardAdapter).notifyDataSetChanged();
    }

    /** A picked image copied into the cache, since its uri may not be a file. */
    private String copyPicked(Uri uri) {
        // The current time in milliseconds gives each copy its own name in the app's cache
        // directory.
        File file = new File(getContext().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams, whether the copy succeeds or throws.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            // An IOException yields null, so the caller adds no photo.
            return null;
        }
    }

    /** Where the camera writes a new photo. */
    private Uri newPhotoUri() {
        // Uses the external cache directory when there is one, and the internal cache directory
        // otherwise.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        return Uri.fromFile(new File(dir, "camera_" + System.currentTimeMillis() + ".jpg"));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both visibilities are set on each change, so exactly one layout shows when either button
        // is checked. The listener is told after the layouts switch.
        codeLayout.setVisibility(checkedId == R.id.btn_binding_estate ? VISIBLE : GONE);
        proveLayout.setVisibility(checkedId == R.id.btn_prove_estate ? VISIBLE : GONE);
        if (changeListener != null) {
            changeListener.onChanged(checkedId);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_scan) {
            listener.scanImage(REQUEST_SCAN);
        } else if (id == R.id.btn_house_camera) {
            // Each tap gets a new file uri, so a second photo does not overwrite the first.
            listener.camera(REQUEST_HOUSE_CAMERA, newPhotoUri());
        } else if (id == R.id.btn_id_card_camera) {
            listener.camera(REQUEST_ID_CARD_CAMERA, newPhotoUri());
        } else if (id == R.id.btn_house_images) {
            listener.images(REQUEST_HOUSE_IMAGES);
        } else if (id == R.id.btn_id_card_images) {
            listener.images(REQUEST_ID_CARD_IMAGES);
        }
    }
}
