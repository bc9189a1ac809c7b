#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied by maven-dependency-plugin into target/aar-files),
# puts their classes on the class path and compiles the app's resources with aapt,
# writing R classes to target/generated-sources/r and the resource table to target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res_args=()
extra=""
# classes that a stand-in in stubs/libs shadows stay out of the AARs' unpacking: the stand-in's
# own class, compiled into $t/classes, is the one there after a clean and an incremental build
shadowed=$(cd stubs/libs && find . -name '*.java' | sed 's|^\./||; s|\.java$|.class|')
for f in $t/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    # androidx.test is Robolectric's own dependency: test class path only
    case "$name" in androidx.test.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      skip=$(unzip -Z1 "$jar" | grep -Fx "$shadowed" || true)
      unzip -q -o "$jar" -d "$out" ${skip:+-x $skip}
    done
  fi
  case "$name" in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra="$extra${extra:+:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.melvolor.pics --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
