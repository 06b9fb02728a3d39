/*
 * Asks a WhatsApp app to add a sticker pack and reports the outcome to subclasses. addStickerPack
 * checks the two apps' install and whitelist state, then starts the intent from
 * buildWhatsAppIntent. It goes either through a chooser or to one package, and always uses request
 * code ADD_PACK. onActivityResult turns the result code into a call to the abstract
 * onStickerPackAddResult hook. A cancel that carries no data also shows
 * UpdateWhatsAppDialogFragment, whose neutral button opens a Play Store page picked by which
 * WhatsApp packages are enabled.
 */
package com.brirarex.caloola.activities;

import brirarex.fox.caloola.R;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brirarex.caloola.util.StickerWhitelistChecker;

public abstract class AddStickerPackActivity extends BaseActivity {
    private static final String TAG = "AddStickerPackActivity";
    /**
     * Request code that ties the result back to this flow; onActivityResult ignores results with
     * any other code.
     */
    private static final int ADD_PACK = 200;

    /**
     * Both launch paths share this intent, so the action and extras only need changing here.
     */
    private Intent buildWhatsAppIntent(String stickerPackId, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPackId);
        // The authority is fixed rather than built from the pack, so every pack is announced
        // through the same provider authority and told apart only by sticker_pack_id.
        intent.putExtra("sticker_pack_authority", "com.example.caloola.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    /**
     * Used when neither app has the pack whitelisted, so the user picks which handler receives it.
     * If nothing can handle the chooser, only a toast is shown and onStickerPackAddResult is never
     * called.
     */
    private void launchChooser(String stickerPackId, String stickerPackName) {
        Intent intent = buildWhatsAppIntent(stickerPackId, stickerPackName);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void launchForPackage(String stickerPackId, String stickerPackName, String packageName) {
        Intent intent = buildWhatsAppIntent(stickerPackId, stickerPackName);
        // Restricting the intent to one package skips the chooser. If that package cannot handle
        // the action, startActivityForResult throws and the toast below is the only feedback.
        intent.setPackage(packageName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the pack to the WhatsApp app that doesn't have it yet, or lets the user choose when neither has it.
     */
    public void addStickerPack(String stickerPackId, String stickerPackName) {
        // Any exception from the checks or launches ends here as a log entry plus the same error
        // toast, and no result hook fires.
        try {
            if (!StickerWhitelistChecker.isWhatsAppInstalled(getPackageManager()) && !StickerWhitelistChecker.isBusinessInstalled(getPackageManager())) {
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            } else {
                // Example: waWhitelisted true and waBusinessWhitelisted false skips the chooser
                // and targets whatsAppBusinessPackage; both false goes to the chooser.
                final boolean waWhitelisted = StickerWhitelistChecker.isWhatsAppWhitelisted(this, stickerPackId);
                final boolean waBusinessWhitelisted = StickerWhitelistChecker.isBusinessWhitelisted(this, stickerPackId);
                if (!waWhitelisted && !waBusinessWhitelisted) {
                    launchChooser(stickerPackId, stickerPackName);
                } else {
                    String packageName;
                    // The consumer package is tested first, so it wins whenever it lacks the pack,
                    // regardless of the business app's state.
                    if (!waWhitelisted){
                        packageName = StickerWhitelistChecker.whatsAppPackage;
                    }else if (!waBusinessWhitelisted){
                        packageName = StickerWhitelistChecker.whatsAppBusinessPackage;
                    }else{
                        // Reached only when both apps already report the pack whitelisted; no
                        // intent is sent.
                        Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                        return;
                    }
                    launchForPackage(stickerPackId, stickerPackName, packageName);
                }
            }
        }catch(Exception e) {
            Log.e(TAG, "error adding sticker pack to WhatsApp", e);
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Subclass hook: true on RESULT_OK, false on RESULT_CANCELED. Any other result code calls
     * neither.
     */
    protected abstract void onStickerPackAddResult(boolean success);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first so the result still reaches the base and fragment dispatch
        // before this request code is checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PACK) {
            if (resultCode == RESULT_CANCELED) {
                // Failure is reported before the data is inspected, so subclasses hear about every
                // cancel, whether or not a dialog follows.
                onStickerPackAddResult(false);
                // A cancel carrying data is treated as a rejection; its validation_error extra, if
                // present, is only logged and the update prompt is not shown.
                if (data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Log.e(TAG, "Validation failed:" + validationError);
                    }
                } else {
                    // A cancel with no data leads to a prompt suggesting an update of WhatsApp,
                    // shown under a fixed tag.
                    UpdateWhatsAppDialogFragment fragment = new UpdateWhatsAppDialogFragment();
                    fragment.show(getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else if (resultCode == RESULT_OK) {
                onStickerPackAddResult(true);
            }
        }
    }

    /**
     * Public static nested class so the fragment manager can re-create it after configuration
     * changes without an enclosing activity instance.
     */
    public static final class UpdateWhatsAppDialogFragment extends DialogFragment {

        private void onOkClicked(DialogInterface dialogInterface, int i) {
            dismiss();
        }

        private void onPlayLinkClicked(DialogInterface dialogInterface, int i) {
            openStoreListing();
        }

        private void openUrlInPlayStore(String url) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Pins the view intent to the Play Store app; if it is missing, only a toast appears
            // and no browser fallback is tried.
            intent.setPackage("com.android.vending");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
            }
        }

        private void openStoreListing() {
            // A detached fragment has no PackageManager to query, so the click does nothing.
            if (getActivity() == null) return;
            PackageManager pm = getActivity().getPackageManager();
            final boolean WaIsInstalled = StickerWhitelistChecker.isPackageEnabled(StickerWhitelistChecker.whatsAppPackage, pm);
            final boolean WaBusIsInstalled = StickerWhitelistChecker.isPackageEnabled(StickerWhitelistChecker.whatsAppBusinessPackage, pm);

            String link;

            // Both enabled gives the developer page; one enabled gives that app's details page;
            // neither means no link, so nothing opens.
            if (WaIsInstalled && WaBusIsInstalled) {
                link = "https://play.google.com/store/apps/developer?id=WhatsApp+Inc.";
            } else if (WaIsInstalled) {
                link = "http://play.google.com/store/apps/details?id=" + StickerWhitelistChecker.whatsAppPackage;
            } else if (WaBusIsInstalled) {
                link = "http://play.google.com/store/apps/details?id=" + StickerWhitelistChecker.whatsAppBusinessPackage;
            } else {
                return;
            }
            openUrlInPlayStore(link);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.add_pack_fail_prompt_update_whatsapp);
            // Back press or an outside tap can close the prompt, as can the OK button.
            builder.setCancelable(true);
            builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> onOkClicked(dialogInterface, i));
            builder.setNeutralButton(R.string.add_pack_fail_prompt_update_play_link, (dialogInterface, i) -> {
                onPlayLinkClicked(dialogInterface, i);
            });
            return builder.create();
        }
    }
}
