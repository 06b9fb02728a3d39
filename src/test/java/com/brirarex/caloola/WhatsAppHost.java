/*
 * Makes Robolectric's device look as if WhatsApp is installed, then sends packs to it the way the
 * app does. install() resets the WhatsApp class and registers a package holding one provider. It
 * then creates a StickerWhitelistProvider under that authority so queries to it reach a live
 * instance. addPack() builds the same enable intent the app's add button sends and passes it to
 * WhatsApp.addStickerPack.
 */
package com.brirarex.caloola;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import whatsapp.standin.StickerWhitelistProvider;
import whatsapp.standin.WhatsApp;

/** Installs the WhatsApp stand-in (stubs/whatsapp) on Robolectric's device, as a phone would have it. */
public final class WhatsAppHost {
    private WhatsAppHost() {
    }

    public static void install(Context context) {
        WhatsApp.reset();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = WhatsApp.PACKAGE;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = WhatsApp.PACKAGE;
        packageInfo.applicationInfo.enabled = true;
        ProviderInfo provider = new ProviderInfo();
        // The authority is the WhatsApp package name plus the provider's suffix; the provider
        // built below is registered under this same value.
        provider.authority = WhatsApp.PACKAGE + StickerWhitelistProvider.AUTHORITY_SUFFIX;
        provider.packageName = WhatsApp.PACKAGE;
        provider.name = StickerWhitelistProvider.class.getName();
        provider.applicationInfo = packageInfo.applicationInfo;
        packageInfo.providers = new ProviderInfo[]{provider};
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        // create(provider) attaches the provider instance to the content resolver under the
        // ProviderInfo's authority, so it answers queries made after install().
        Robolectric.buildContentProvider(StickerWhitelistProvider.class).create(provider);
    }

    /** Hands pack packId of the app's provider to the WhatsApp stand-in, as the app's add button does. */
    public static WhatsApp.Result addPack(Context context, String packId) {
        // The authority must be the app's own sticker provider, since WhatsApp reads the pack from
        // there; the pack name is set to the pack id here.
        return WhatsApp.addStickerPack(context, new Intent(WhatsApp.ACTION_ENABLE_STICKER_PACK)
                .putExtra("sticker_pack_id", packId)
                .putExtra("sticker_pack_authority", "com.example.caloola.stickercontentprovider")
                .putExtra("sticker_pack_name", packId));
    }
}
