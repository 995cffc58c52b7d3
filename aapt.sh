#!/usr/bin/env bash
# Run by the pom (generate-sources): puts the AARs' classes on the class paths and makes R
# (the app's and each library's) and target/resources.ap_, the resource package Robolectric reads.
set -e
gen=$1
cd "$(dirname "$0")"
mkdir -p "$gen" target/classes target/test-classes target/aar/res
res_args=() packages=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    case $aar in
        */test/*) [ -e "target/aar/main/$name.aar" ] && continue; out=target/test-classes ;;
        *) out=target/classes ;;
    esac
    unzip -qo "$aar" classes.jar -d "target/aar/$name" 2>/dev/null && unzip -qo "target/aar/$name/classes.jar" -d $out
    [ $out = target/classes ] && unzip -l "$aar" 'res/*' >/dev/null 2>&1 || continue
    rm -rf "target/aar/res/$name" && unzip -qo "$aar" 'res/*' -d "target/aar/res/$name"
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' "target/aar/res/$name"/res/values*/*.xml
    res_args+=(-S "target/aar/res/$name/res")
    packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -J "$gen" -F target/resources.ap_
