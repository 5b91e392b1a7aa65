#!/usr/bin/env bash
# Run by Maven before compiling (pom.xml). Maven puts no AAR on a class path, so this unpacks
# the AARs that it copied into target/aar, puts their classes into target/classes (test-only
# ones into target/test-classes) and compiles the app's resources with the libraries' into
# target/resources.ap_ with Debian's aapt, writing R for the app and for each library.
set -euo pipefail
cd target
res=()
packages=()
for aar in aar/main/*.aar aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=classes
    if [ "${aar%/*}" = aar/test ]; then
        [ -e "aar/main/$name.aar" ] && continue
        out=test-classes
    fi
    dir=aar/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" "$out"
    (cd "$dir" && jar xf "../../../$aar")
    [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "../$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
