int greeting() { return GREETING; }
