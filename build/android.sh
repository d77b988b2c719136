#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes; the test-only androidx.test ones in target/test-classes) and runs Debian's aapt
# to make R.java for the app and its libraries and the resource apk that Robolectric reads.
set -e
T="$1"
jar() { unzip -qq -o "$@" 2>/dev/null || [ $? -eq 11 ]; }  # 11: nothing to take (an empty classes.jar)
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
pkgs=()
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d="$T/aar/$name"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  fi
  case "$name" in
    androidx.test*) dest="$T/test-classes" ;;
    *) dest="$T/classes" ;;
  esac
  if [ "$name" != androidx.core.core ]; then
    [ -f "$d/classes.jar" ] && jar "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && jar "$j" -d "$dest" -x 'META-INF/*'; done
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  case "$name" in androidx.*) ;; *) [ -d "$d/res" ] && res_args+=(-S "$d/res") ;; esac
done
# androidx.core and support-compat share some classes: keep support's android.support.* ones
if [ -f "$T/aar/androidx.core.core/classes.jar" ]; then
  jar "$T/aar/androidx.core.core/classes.jar" -d "$T/classes" -x 'META-INF/*' 'android/support/*'
fi
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/app.ap_"
