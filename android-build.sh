#!/usr/bin/env bash
# Puts the classes of the AAR libraries Maven copied on the class paths (target/classes for the app,
# target/test-classes for the tests), makes the R classes and resources.ap_ with Debian's aapt, and
# tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res=() packages=()
for side in main test; do
    out=target/classes
    [ "$side" = test ] && out=target/test-classes
    mkdir -p "$out"
    for aar in target/aar-$side/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$side" = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.calratra.abc.pmay
PROPS
