#!/usr/bin/env bash
# Run by Maven at generate-sources, after it copied the AARs to target/aar (test-only ones to target/test-aar).
# Unpacks each AAR's classes into target/classes (test-only ones into target/test-classes), then has aapt make R
# and target/resources.ap_ from src/main/res with the AARs' resources as overlays.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
pkgs=()

# unpack AAR_DIR CLASSES_DIR
unpack() {
    local aar d j
    for aar in "$1"/*.aar; do
        d=${aar%.aar}
        rm -rf "$d"
        unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ ! -f "$j" ] || unzip -qo "$j" -d "$2"
        done
    done
}

unpack $t/aar $t/classes
unpack $t/test-aar $t/test-classes
# the test-only AARs' resources are not needed
for d in $t/aar/*/; do
    if [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then
        res+=(-S "${d}res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
