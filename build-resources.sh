#!/usr/bin/env bash
# Packs the app's manifest, res and assets into target/resources.ap_ with Debian's aapt (no R is
# generated: R.java is committed). The dialogs parse their layouts from assets/res/layout/ as
# compiled XML, so those sources are compiled as resources and put back at that path in the apk.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OUT="$PWD/target/resources.ap_"
STAGE=target/layouts
rm -rf "$STAGE" "$OUT"
mkdir -p "$STAGE/res" "$STAGE/assets"
cp -r src/main/assets/res/layout "$STAGE/res/"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets -I "$FRAMEWORK" -F "$OUT"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S "$STAGE/res" --auto-add-overlay -I "$FRAMEWORK" -F "$STAGE/layouts.apk"
cd "$STAGE"
(cd assets && unzip -q ../layouts.apk 'res/layout/*')
aapt remove "$OUT" assets/res/layout/*.xml >/dev/null
aapt add "$OUT" assets/res/layout/*.xml >/dev/null
