#!/bin/bash
# Makes the stand-in backend's self-signed certificate (one SAN per host the app's code names),
# the trust store the app's JVM is given, and the hosts file that maps those hosts to this machine (127.0.0.1, or the loopback address given).
set -e
D="$1"
IP="${2:-127.0.0.1}"
HOSTS="backend.example app.example app-backend.example appservice.example torvavex.example api.example pages.example service.example www.googleapis.com"
mkdir -p "$D"
if [ ! -f "$D/server.p12" ]; then
  san=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done); san=${san%,}
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "san=$san" -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore "$D/server.p12" -storepass changeit -file "$D/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$D/stub.cer" -keystore "$D/trust.p12" \
    -storetype PKCS12 -storepass changeit
fi
for h in $HOSTS; do echo "$IP $h"; done > "$D/hosts"
