/*
 * Validates sticker packs and wires the add button on a pack row. A click on a pack that is not
 * yet added builds the list of remote image URLs and downloads them into the sticker directory. It
 * then records the pack through StickerDirectory and asks the external sticker app to enable it.
 * Download failures and invalid packs hide the shared progress overlay and show an alert instead.
 */
package oncc.packages.sticker.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.common.ContextHelper;
import oncc.packages.common.CusDate;
import oncc.packages.core.App;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.sticker.bean.OnSticker;
import oncc.packages.sticker.bean.OnStickerPack;

public class StickerHelper {
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Parses an eight-digit year-month-day string and returns it in a long localized form that
     * includes the weekday.
     */
    public static String formatDate(String date) {
        CusDate cusDate = new CusDate(date, "yyyyMMdd");
        return cusDate.getFormattedString("yyyy年M月d日 (E)");
    }

    private static boolean stickerPackIsInvalid(OnStickerPack pack) {
        // A pack needs an identifier, name, publisher and tray image, and at least one sticker,
        // each with an image file. Identifiers containing ".." or "/" are rejected too.
        return TextUtils.isEmpty(pack.getIdentifier()) || TextUtils.isEmpty(pack.getName())
                || TextUtils.isEmpty(pack.getPublisher()) || TextUtils.isEmpty(pack.getTrayImageFile())
                || pack.getIdentifier().contains("..") || pack.getIdentifier().contains("/")
                || stickerListIsInvalid(pack.getStickers());
    }

    private static boolean stickerListIsInvalid(List<OnSticker> list) {
        if (list == null)
            return true;
        if (list.size() == 0)
            return true;
        for (OnSticker onSticker : list) {
            if (TextUtils.isEmpty(onSticker.getImageFile()))
                return true;
        }
        return false;
    }

    public static void updateAddIcon(ToggleImageView iv, final View nowLoading, final OnStickerPack onStickerPack, final Runnable batchRequest) {
        final Activity activity = ContextHelper.getActivityFromView(iv);
        if (activity == null)
            return;

        // A pack counts as added only if the external app is installed and lists this identifier
        // as whitelisted; this is computed once, when the icon is bound.
        boolean isAdded = WhitelistCheck.isPackageInstalled("com.whatsapp", activity.getPackageManager()) &&
                WhitelistCheck.isWhitelisted(activity, onStickerPack.getIdentifier());

        // The positive state shows the add action, so already-added packs show the other state.
        iv.setPositive(!isAdded);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on an already-added pack do nothing.
                if (!isAdded) {
                    // The batch request runs before validation, so it runs even when the pack then
                    // turns out to be invalid.
                    if (batchRequest != null)
                        batchRequest.run();

                    if (stickerPackIsInvalid(onStickerPack)) {
                        try {
                            nowLoading.setVisibility(View.GONE);
                            showDownloadFailAlert(activity);
                        } catch (Exception e) {
                        }
                        return;
                    }

                    ArrayList<String> fileUriList = new ArrayList<String>();
                    // The tray image comes first, then each sticker in list order, all prefixed
                    // with the configured sticker domain.
                    fileUriList.add(App.getInstance().formatUrl(IpConfigIns.getConfig().getStickerDomain() + onStickerPack.getTrayImageFile()));
                    for (OnSticker onSticker : onStickerPack.getStickers()) {
                        fileUriList.add(App.getInstance().formatUrl(IpConfigIns.getConfig().getStickerDomain() + onSticker.getImageFile()));
                    }
                    StickerDownloader.download(StickerDirectory.getStickerDir(activity).toString(),
                            onStickerPack.getIdentifier(),
                            fileUriList,
                            new StickerDownloader.DownloadListener() {
                                @Override
                                public void downloadStarted() {
                                    nowLoading.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void downloadCompleted() {
                                    try {
                                        nowLoading.setVisibility(View.GONE);

                                        // Uses the application context so the record is saved even
                                        // if the activity is finishing.
                                        StickerDirectory.updateContentStickerPacks(App.getInstance(), onStickerPack);

                                        if (!activity.isFinishing()) {
                                            Intent intent = new Intent();
                                            intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                                            intent.putExtra("sticker_pack_id", onStickerPack.getIdentifier());
                                            intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
                                            intent.putExtra("sticker_pack_name", onStickerPack.getName());
                                            activity.startActivityForResult(intent, 200);
                                        }
                                    } catch (Exception e) {
                                        // Any exception from saving the record or starting the
                                        // enable intent, including no activity handling that
                                        // action, opens the store page for that package instead.
                                        App.getInstance().openPlayStore("com.whatsapp");
                                    }
                                }

                                @Override
                                public void downloadFail() {
                                    try {
                                        nowLoading.setVisibility(View.GONE);
                                        showDownloadFailAlert(activity);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                }
            }
        });
    }

    public static void showDownloadFailAlert(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(App.getInstance().translate("下載貼圖失敗"))
                .setPositiveButton(App.getInstance().translate("確定"), null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
}
