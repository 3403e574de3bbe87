INSERT INTO nodes VALUES(0, -1, 'Handbook', NULL);
INSERT INTO nodes VALUES(1, 0, 'Using this book', 'using.html');
INSERT INTO nodes VALUES(2, 0, 'Drugs', NULL);
INSERT INTO nodes VALUES(3, 2, 'Analgesics', NULL);
INSERT INTO nodes VALUES(4, 3, 'Aspirin', 'drugs/aspirin.html');
INSERT INTO nodes VALUES(5, 3, 'Paracetamol', 'drugs/paracetamol.html');
INSERT INTO nodes VALUES(6, 2, 'Penicillin', 'drugs/penicillin.html');
INSERT INTO nodes VALUES(7, 0, 'Dosage', NULL);
INSERT INTO nodes VALUES(8, 7, 'Children', 'dosage/children.html');
