#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that it copied into target/aar, puts their
# classes on the class path (target/classes), and lets Debian's aapt make R for the app and for
# every library with resources, and the resource apk (target/resources.ap_) that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r
res=()
pkgs=()
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# The AndroidX 1.0.0 libraries repeat attrs of support 28 with their enum/flag bodies, which aapt
# takes as a second, incompatible definition: keep their bodies in the support copy alone.
for v in $T/aar-x/androidx.*/res/values/values.xml; do
    [ -f "$v" ] && perl -0pi -e 's{<attr\s[^>]*?(name="[^"]*")[^>]*?(?<!/)>.*?</attr>}{<attr $1/>}gs' "$v"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ \
    --custom-package com.melnero.qiblafinder --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
