#!/usr/bin/env bash
# Unpacks each AAR into its own folder and puts its classes into target/classes (test AARs into
# target/test-libs), then has Debian's aapt make R and the resource apk from src/main/res and the
# AARs' res. Called by Maven in generate-sources: aapt.sh <target> <framework-res.apk>
set -e
t=$1
mkdir -p "$t/classes" "$t/test-libs" "$t/generated-sources/r"
res=
pkgs=br.com.ixdarex.common.resources
for a in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    case $a in "$t"/test-aars/*) to=$t/test-libs ;; *) to=$t/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$to"
    done
    if [ "$to" = "$t/classes" ]; then
        [ -d "$d/res" ] && res="$res -S $d/res"
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" -S src/main/res $res \
    -A src/main/assets -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
