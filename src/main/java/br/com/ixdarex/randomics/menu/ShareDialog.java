/*
 * Handles the close, random, save and share buttons of an overlay dialog, routed through onClick.
 * Image sharing, config sharing and saving first check write-storage permission. When it is
 * missing, a rationale dialog or a direct request is shown, and onRequestPermissionsResult later
 * resumes the same action by its request code. Types that combine several formats show a list
 * dialog, and the picked index is mapped back to an action by position. Closing or cancelling
 * tells the target fragment, which must be a MenuFragment, to hide its overlay.
 */
package br.com.ixdarex.randomics.menu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics_full.activity.R;

/**
 * Save and share dialog for contentText. shareType decides which of text, image and config are
 * offered. The public getters and randomize are the points a subclass can replace: by default
 * randomize does nothing and the share config is empty.
 */
public class ShareDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Nothing in this class assigns it, yet every save and every image or config share calls it,
     * so it must be set before those buttons are used.
     */
    protected FileSaver fileSaver;
    /**
     * Default source of both the shared text and the view captured as an image.
     */
    protected TextView contentText;
    protected View rootView;
    /**
     * Read by share, showSaveOptions and both option handlers, so it decides what each menu offers
     * and how list indexes are read.
     */
    private ShareType shareType = ShareType.TEXT;
    /**
     * Used twice: with a leading dot as the file suffix, and after "image/" as the MIME type, so
     * the default "png" gives ".png" and "image/png".
     */
    private String imageExtension = ImageFormat.PNG.extension;
    /**
     * Passed to saveConfig and shareConfig as is.
     */
    private String fileName = "";

    /**
     * These are final with constant initializers, so they are compile-time constants and can serve
     * as case labels in onRequestPermissionsResult. Each must stay distinct so the result resumes
     * the right action.
     */
    private final int saveRequestCode = 1234;
    private final int readRequestCode = 1235;
    private final int shareImageRequestCode = 1236;
    private final int shareFileRequestCode = 1237;

    /**
     * The three single types act at once on share, while the combined ones first show a list whose
     * item order follows the order in the name.
     */
    public enum ShareType {
        TEXT, IMAGE, CONFIG, TEXT_IMAGE, IMAGE_CONFIG, TEXT_IMAGE_CONFIG
    }

    public enum ImageFormat {
        JPEG("jpeg"), PNG("png");
        public String extension;

        ImageFormat(String extension) {
            this.extension = extension;
        }
    }

    /**
     * Every enum value is handled: combined types show a chooser list, single types start their
     * action directly.
     */
    private void share() {

        switch (shareType) {
            case TEXT_IMAGE:
                showShareOptions(R.array.shareAsTextOrImage);
                break;
            case TEXT_IMAGE_CONFIG:
                showShareOptions(R.array.shareAsTextOrImageOrConfig);
                break;
            case IMAGE_CONFIG:
                showShareOptions(R.array.shareAsImageOrConfig);
                break;
            case TEXT:
                shareText();
                break;
            case IMAGE:
                shareImageWithPermission();
                break;
            case CONFIG:
                shareFileWithPermission();
        }
    }

    /**
     * No permission check is needed because no file is written; the shared body is the share text
     * followed by the promo text.
     */
    private void shareText() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getShareText() + getAppPromoText());
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_text)));
    }

    /**
     * Permission flow: when already granted the image is shared now. Otherwise, if the system
     * advises a rationale, a dialog explains it and only its yes button sends the request;
     * dismissing that dialog sends nothing. Else the request is sent directly. The answer arrives
     * in onRequestPermissionsResult under shareImageRequestCode, which then calls shareImageFile.
     */
    private void shareImageWithPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareImageFile();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.permission_msg_write_external));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shareImageRequestCode);
                    }
                });
                builder.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shareImageRequestCode);
            }
        }
    }

    /**
     * A null uri from fileSaver ends the share silently with no message. The read-grant flag lets
     * the receiving app open the uri.
     */
    private void shareImageFile() {
        Uri uri = fileSaver.shareImage(getContentView(), "." + imageExtension);
        if (uri != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/" + imageExtension);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_text)));
        }
    }

    /**
     * Same three-way permission flow as for images, but it resumes through shareFileRequestCode
     * and shareFile.
     */
    private void shareFileWithPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareFile();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.permission_msg_write_external));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shareFileRequestCode);
                    }
                });
                builder.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shareFileRequestCode);
            }
        }
    }

    private void shareFile() {
        Uri uri = fileSaver.shareConfig(getShareConfig(), fileName);
        if (uri != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Any MIME type is allowed here.
            sendIntent.setType("*/*");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_text)));
        }
    }

    /**
     * Unlike sharing, saving always ends in a list dialog after the permission is granted, even
     * for single types, where the list has one entry. The denied path resumes through
     * saveRequestCode.
     */
    private void saveWithPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            showSaveOptions();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.permission_msg_write_external));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, saveRequestCode);
                    }
                });
                builder.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, saveRequestCode);
            }
        }
    }

    /**
     * Each enum value has its own array, so options is always replaced before the dialog is built.
     */
    private void showSaveOptions() {

        int options = 0;
        switch (shareType) {
            case TEXT_IMAGE_CONFIG:
                options = R.array.saveAsTextOrImageOrConfig;
                break;
            case IMAGE_CONFIG:
                options = R.array.saveAsImageOrConfig;
                break;
            case TEXT_IMAGE:
                options = R.array.saveAsTextOrImage;
                break;
            case TEXT:
                options = R.array.saveAsText;
                break;
            case IMAGE:
                options = R.array.saveAsImage;
                break;
            case CONFIG:
                options = R.array.saveAsConfig;
                break;
        }
        showSaveDialog(options);

    }

    /**
     * Appended to every shared or saved text, never to images or configs.
     */
    private String getAppPromoText() {
        return "\n Download Randomics : \n https://play.google.com/store/apps/details?id=br.com.ixdarex.randomics_full.activity";
    }

    /**
     * The index of the tapped item is passed on unchanged, so the order of entries in each array
     * must match the index cases in onShareOptionChosen.
     */
    private void showShareOptions(int options) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share_text)
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onShareOptionChosen(which);
                    }
                })
                .show();
    }

    /**
     * Only the three combined types reach this method, because share acts directly for single
     * types. For example, TEXT_IMAGE with index 1 shares the image. An index outside the listed
     * cases does nothing.
     */
    private void onShareOptionChosen(int which) {

        switch (shareType) {
            case TEXT_IMAGE_CONFIG:
                switch (which) {
                    case 0:
                        shareText();
                        break;
                    case 1:
                        shareImageWithPermission();
                        break;
                    case 2:
                        shareFileWithPermission();
                        break;
                }
                break;
            case IMAGE_CONFIG:
                if (which == 0) {
                    shareImageWithPermission();
                } else if (which == 1) {
                    shareFileWithPermission();
                }
                break;
            case TEXT_IMAGE:
                if (which == 0) {
                    shareText();
                } else if (which == 1) {
                    shareImageWithPermission();
                }
                break;
        }
    }

    /**
     * Same list pattern as showShareOptions, with indexes read by onSaveOptionChosen.
     */
    private void showSaveDialog(int options) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.save_text)
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onSaveOptionChosen(which);
                    }
                })
                .show();
    }

    /**
     * Unlike the share handler, it also covers the single types, because their save list still has
     * one entry at index 0. Text is saved with the same body as text sharing, and config uses
     * getShareConfig with fileName, as in shareFile.
     */
    private void onSaveOptionChosen(int which) {

        switch (shareType) {
            case TEXT_IMAGE_CONFIG:
                switch (which) {
                    case 0:
                        fileSaver.showTextSaveDialog(getShareText() + getAppPromoText());
                        break;
                    case 1:
                        fileSaver.showImageSaveDialog(getContentView(), "." + imageExtension);
                        break;
                    case 2:
                        fileSaver.saveConfig(getShareConfig(), fileName);
                        break;
                }
                break;
            case IMAGE_CONFIG:
                if (which == 0) {
                    fileSaver.showImageSaveDialog(getContentView(), "." + imageExtension);
                } else if (which == 1) {
                    fileSaver.saveConfig(getShareConfig(), fileName);
                }
                break;
            case TEXT_IMAGE:
                if (which == 0) {
                    fileSaver.showTextSaveDialog(getShareText() + getAppPromoText());
                } else if (which == 1) {
                    fileSaver.showImageSaveDialog(getContentView(), "." + imageExtension);
                }
                break;
            case TEXT:
                fileSaver.showTextSaveDialog(getShareText() + getAppPromoText());
                break;
            case IMAGE:
                fileSaver.showImageSaveDialog(getContentView(), "." + imageExtension);
                break;
            case CONFIG:
                fileSaver.saveConfig(getShareConfig(), fileName);
                break;
        }
    }

    /**
     * Each code resumes its own action only when the first result is granted. An empty results
     * array, as when the request is interrupted, is treated as a denial and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case saveRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSaveOptions();
                } else {
                    Toast.makeText(getContext(), R.string.permission_msg_write_external, Toast.LENGTH_SHORT).show();
                }
                break;
            case readRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSaveOptions();
                } else {
                    Toast.makeText(getContext(), R.string.permission_msg_read_external, Toast.LENGTH_SHORT).show();
                }
                break;
            case shareImageRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImageFile();
                } else {
                    Toast.makeText(getContext(), R.string.permission_msg_write_external, Toast.LENGTH_SHORT).show();
                }
                break;
            case shareFileRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareFile();
                } else {
                    Toast.makeText(getContext(), R.string.permission_msg_write_external, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Should be set before the user taps save or share, since both menus read it at tap time.
     */
    public void setShareType(ShareType type) {
        shareType = type;
    }

    /**
     * Hook for the random button; it does nothing here.
     */
    public void randomize() {
    }

    /**
     * The current text of contentText is read at call time, after a fixed prefix from resources.
     */
    public String getShareText() {
        return getResources().getString(R.string.share_text_number) + contentText.getText().toString();
    }

    /**
     * The view handed to fileSaver to be captured as the image.
     */
    public View getContentView() {
        return contentText;
    }

    /**
     * Passed as the config content to both save and share; with this default both receive an empty
     * string.
     */
    public String getShareConfig() {
        return "";
    }

    /**
     * The overlay is hidden before dismissing. If no target fragment is set, the call throws
     * NullPointerException, and a target of another type throws ClassCastException.
     */
    @Override
    public void dismiss() {
        ((MenuFragment) getTargetFragment()).hideOverlayFragment();
        super.dismiss();
    }

    /**
     * This name is passed to saveConfig and shareConfig together with getShareConfig. Until it
     * is set it stays empty.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Cancelling, by back press or an outside touch, closes the dialog without passing through the
     * dismiss override above, so the overlay is hidden here as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ((MenuFragment) getTargetFragment()).hideOverlayFragment();
        super.onCancel(dialog);
    }

    /**
     * Dispatches by view id; ids outside these four are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_close:
                dismiss();
                break;
            case R.id.action_random:
                randomize();
                break;
            case R.id.action_save:
                saveWithPermission();
                break;
            case R.id.action_share:
                share();
                break;
        }
    }


}
