#!/usr/bin/env bash
# Installs the one build step outside Maven: Debian's aapt (v1) and the framework resources it links against.
set -e
if [ -x /usr/bin/aapt ] && [ -x /usr/bin/unzip ] && [ -f /usr/share/android-framework-res/framework-res.apk ]; then exit 0; fi
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update -qq
DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip
