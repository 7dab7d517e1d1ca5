#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar onto the
# class path, and compiles src/main/res with the AARs' res into target/resources.ap_ with Debian's aapt, which
# also writes the libraries' R classes to target/r (the app's own R is the committed one).
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/r $T/lstar
mkdir -p $T/aar-x $T/r $T/lstar/res/values $T/classes
res=""
pkgs=""
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    if [ -d "$d/res" ]; then
        # aapt1 takes <item type="id"/> where the AARs write <id/>
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done

# framework-res.apk is API 29: androidx.core needs android:lStar too
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > $T/lstar/res/values/attrs.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk > $T/aapt.log 2>&1

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I $FRAMEWORK -I $T/lstar.apk --extra-packages "${pkgs#:}" -J $T/r -F $T/resources.ap_ >> $T/aapt.log 2>&1 \
    || { grep -i error $T/aapt.log; exit 1; }
rm -f $T/r/com/fenberex/magazzinosicuro24/R.java $T/r/androidx/cardview/R.java
