#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the .aar libraries, runs Debian's aapt over the
# manifest, res/, assets/ (src/main/splash holds the splash images of assets/XMSplash) and the
# libraries' res/, writes R.java files and the resource apk, and the
# config file through which Robolectric finds them.
set -eu
base=$1
t=$base/target
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for a in "$t"/aar/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar-x/$n
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    case $n in
        monitor-*|espresso-*) dest=$t/test-classes ;;
        *) dest=$t/classes ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$base/src/main/assets" -A "$base/src/main/splash" -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_"
[ -f "$t/app.ap_" ] || { echo "aapt wrote no $t/app.ap_" >&2; exit 1; }
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.mk.shsy
CONF
