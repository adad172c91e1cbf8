{"currentCount":"56"}
