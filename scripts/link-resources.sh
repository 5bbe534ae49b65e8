#!/usr/bin/env bash
# Links src/main/res into a resources apk (argument 1) with the ids of the committed R.java kept (aapt2 --stable-ids).
set -euo pipefail
cd "$(dirname "$0")/.."
apk=${1:-target/resources.apk}
work=target/aapt
mkdir -p "$work"
# One "com.solvofen.app:TYPE/NAME = 0x7f..." line a resource of R.java.
awk '/public static final class/ { type = $5 }
     /public static final int/ && match($0, /[A-Za-z0-9_]+ *= *0x7f[0-9a-fA-F]+/) {
       split(substr($0, RSTART, RLENGTH), kv, / *= */)
       print "com.solvofen.app:" type "/" kv[1] " = " kv[2] }' src/main/java/com/solvofen/app/R.java > "$work/stable-ids.txt"
rm -f "$work/compiled.zip"
aapt2 compile --dir src/main/res -o "$work/compiled.zip"
aapt2 link -o "$apk" --manifest src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  --stable-ids "$work/stable-ids.txt" "$work/compiled.zip"
