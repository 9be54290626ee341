#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars
# (classes into target/classes), compiles the app's and the libraries' resources with aapt v1
# into target/app.ap_ with the libraries' R classes, and makes the word server stand-in's
# certificate and the hosts file that points wotd.example at this machine.
set -euo pipefail
t=target
rm -rf $t/aar $t/assets $t/generated-sources/r
mkdir -p $t/aar $t/assets $t/classes $t/generated-sources/r
res=() packages=()
for aar in $t/aars/*.aar; do
	d=$t/aar/$(basename "$aar" .aar)
	unzip -q -o "$aar" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
	for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes -x 'META-INF/*'; done
	[ -d "$d/assets" ] && cp -r "$d/assets/." $t/assets/
	if [ -d "$d/res" ]; then
		# aapt v1 reads no <id name="x"/>: write it as an item.
		find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
		res+=(-S "$d/res")
	fi
	packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $t/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/app.ap_
# The app's own R.java is written by hand and keeps its ids.
rm $t/generated-sources/r/com/galvivan/japaneseword/R.java
if [ ! -f $t/wotd.p12 ]; then
	keytool -genkeypair -alias wotd -keyalg RSA -validity 3650 -dname CN=wotd.example -ext SAN=dns:wotd.example \
		-storetype PKCS12 -keystore $t/wotd.p12 -storepass changeit -keypass changeit
fi
printf '127.0.0.1 wotd.example\n127.0.0.1 localhost\n' > $t/hosts
