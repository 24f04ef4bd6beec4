#!/bin/sh
# Called by the build with every AAR dependency: unpacks each one, puts its classes beside the
# app's, and makes R for the app and for each library with resources.
set -e
rm -rf target/classes target/test-classes target/gen target/aar
mkdir -p target/classes target/gen target/aar
res="" packages="" n=0
for aar in "$@"; do
    n=$((n + 1))
    name=$n-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "target/aar/$name"
    [ -f "target/aar/$name/classes.jar" ] && unzip -qo "target/aar/$name/classes.jar" -d target/classes -x 'META-INF/*'
    if [ -d "target/aar/$name/res" ]; then
        res="$res -S target/aar/$name/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$name/AndroidManifest.xml")"
    fi
done
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_ \
    --extra-packages "${packages#:}"
javac -nowarn -d target/classes $(find target/gen -name R.java)
