#!/usr/bin/env bash
# Runs a main against the YouTube stand-in (stubs/YouTubeStandIn.java), after `mvn package`:
#   bash stubs/run.sh utils.IOUtil    or    bash stubs/run.sh utils.VideoParser
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
ks=$root/target/youtube-standin.p12
pass=standin
[ -f "$ks" ] || keytool -genkeypair -alias gdata.youtube.com -keyalg RSA -validity 3650 \
    -dname CN=gdata.youtube.com -ext SAN=dns:gdata.youtube.com \
    -storetype PKCS12 -keystore "$ks" -storepass $pass -keypass $pass
: > "$root/target/standin.port"
java "$root/stubs/YouTubeStandIn.java" "$ks" $pass "$root/stubs/videos.txt" > "$root/target/standin.port" &
standin=$!
trap 'kill $standin' EXIT
until [ -s "$root/target/standin.port" ]; do sleep 0.2; done
port=$(cat "$root/target/standin.port")
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$port -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=$port \
    -Djavax.net.ssl.trustStore="$ks" -Djavax.net.ssl.trustStorePassword=$pass \
    -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" "$@"
