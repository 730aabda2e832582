#!/bin/sh
echo "Hello $*"
