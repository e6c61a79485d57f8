#!/usr/bin/env bash
# Stand-in for the smart card and its vendor PKCS#11 driver: creates a SoftHSM2
# token in target/softhsm (label CertApplet, user PIN 123456) holding two RSA 2048
# private keys, each with its own self-signed X.509 certificate under the same CKA_ID.
# Use it with SOFTHSM2_CONF=target/softhsm/softhsm2.conf and the module
# /usr/lib/softhsm/libsofthsm2.so. Running it again makes a fresh token.
set -euo pipefail
cd "$(dirname "$0")/.."
dir="$PWD/target/softhsm"
module=/usr/lib/softhsm/libsofthsm2.so
rm -rf "$dir"
mkdir -p "$dir/tokens"
printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\nlog.level = ERROR\n' "$dir" > "$dir/softhsm2.conf"
export SOFTHSM2_CONF="$dir/softhsm2.conf"
softhsm2-util --init-token --free --label CertApplet --so-pin 12345678 --pin 123456
for n in 1 2; do
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=Test User $n/O=Security" \
		-keyout "$dir/key$n.pem" -out "$dir/cert$n.pem" 2>/dev/null
	openssl pkcs8 -topk8 -nocrypt -in "$dir/key$n.pem" -outform DER -out "$dir/key$n.der"
	openssl x509 -in "$dir/cert$n.pem" -outform DER -out "$dir/cert$n.der"
	pkcs11-tool --module "$module" --token-label CertApplet --login --pin 123456 \
		--write-object "$dir/key$n.der" --type privkey --usage-sign --id "0$n" --label "Key $n"
	pkcs11-tool --module "$module" --token-label CertApplet --login --pin 123456 \
		--write-object "$dir/cert$n.der" --type cert --id "0$n" --label "Cert $n"
	rm -f "$dir/key$n.pem" "$dir/key$n.der"
done
