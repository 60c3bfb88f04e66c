#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library's AARs onto the class
# paths, makes R with Debian's aapt from the app's and the AARs' resources, and writes the config
# that points Robolectric at the manifest and the compiled resources.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar/x $T/generated-sources/r

res=(); pkgs=()
for aar in $T/aar/main/*.aar; do
    x=$T/aar/x/$(basename "$aar" .aar)
    rm -rf "$x" && unzip -q -o "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
    done
    [ -d "$x/res" ] && res+=(-S "$x/res")
    if [ -s "$x/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in $T/aar/test/*.aar; do
    x=$T/aar/x/$(basename "$aar" .aar)
    rm -rf "$x" && unzip -q -o "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d $T/test-classes -x 'META-INF/*'
done

# aapt also writes a Manifest.java that clashes with the app's own: keep only the R.java files
rm -rf $T/aapt && mkdir -p $T/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $T/aapt -F $T/resources.ap_
(cd $T/aapt && find . -name R.java -exec cp --parents {} ../generated-sources/r/ \;)

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.nortenix.alfalookssalesman
EOF
