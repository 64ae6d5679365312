#!/bin/bash
# Android build step for Maven, run in generate-sources: Maven puts no AAR on the class path, so
# this unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes in
# target/classes, and lets Debian's aapt make R (for the app and for each AAR with resources) and
# the resource APK that Robolectric reads (see src/test/resources/com/android/tools).
set -e
cd "$(dirname "$0")/target"
resources=()
packages=()
for aar in aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
