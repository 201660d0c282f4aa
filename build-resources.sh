#!/usr/bin/env bash
# Unpacks the aar dependencies (their classes into target/classes) and makes R and
# the compiled resources (target/resources.ap_, read by Robolectric) with Debian's aapt.
set -euo pipefail
target=${1:-target}
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  case "$(basename "$aar")" in support-*) continue ;; esac  # Glide's old support library: classes only
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
