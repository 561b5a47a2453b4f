#!/usr/bin/env bash
# Makes, once per build folder, the self-signed certificate of the replacement server (stubs/server)
# for the app's hosts, and a trust store holding it for the JVM of the tests and of the start.
set -euo pipefail
T=${1:?usage: gen-cert.sh <target dir>}
mkdir -p "$T"
[ -f "$T/stub-trust.jks" ] && exit 0
SAN=dns:localhost,dns:app.example,dns:host.example,dns:api.example,dns:shop.example,dns:app-updates.example,dns:restapi.amap.com
rm -f "$T/stub-server.jks" "$T/stub-server.cer"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=$SAN \
  -keystore "$T/stub-server.jks" -storetype JKS -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias stub -keystore "$T/stub-server.jks" -storepass changeit -file "$T/stub-server.cer"
keytool -importcert -alias stub -file "$T/stub-server.cer" -keystore "$T/stub-trust.jks" -storetype JKS -storepass changeit -noprompt
